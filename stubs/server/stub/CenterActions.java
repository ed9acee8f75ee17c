/*
 * Actions of the passport stand-in (see PassportStub): the user center: profile changes, real name, password and phone.
 */
package stub;

import stub.PassportStub.Account;
import stub.PassportStub.Request;
import stub.PassportStub.StubError;

class CenterActions {

	static void register(final PassportStub stub) {
		// A second seed account with no phone bound, for binding one: nophone / demo1234. Its uid is
		// outside the range that new accounts get.
		Account nophone = new Account();
		nophone.uid = "200001";
		nophone.uuid = PassportStub.md5("uuid" + nophone.uid).substring(0, 16);
		nophone.username = "nophone";
		nophone.password = PassportStub.SEED_PASSWORD;
		stub.accounts.put(nophone.uid, nophone);

		stub.on("user/nickname/store", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account a = PassportActions.byToken(stub, r);
				if (r.get("nickname").trim().isEmpty()) {
					throw new StubError(4001, "昵称不能为空");
				}
				a.nickname = r.get("nickname");
				return null;
			}
		});
		stub.on("user/identity/auth", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account a = PassportActions.byToken(stub, r);
				if (r.get("name").trim().isEmpty()) {
					throw new StubError(4002, "姓名不能为空");
				}
				if (!r.get("identity_no").matches("[1-9]\\d{16}[\\dXx]|[1-9]\\d{14}")) {
					throw new StubError(4003, "身份证号码格式不正确");
				}
				a.name = r.get("name");
				a.identityNo = r.get("identity_no");
				return null;
			}
		});
		stub.on("user/password/reset", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account a = PassportActions.byToken(stub, r);
				if (!a.password.equals(r.get("password"))) {
					throw new StubError(4004, "原密码错误");
				}
				if (!r.get("new_password").equals(r.get("new_password_confirmation"))) {
					throw new StubError(4005, "两次密码输入不一致");
				}
				if (r.get("new_password").length() < 6) {
					throw new StubError(4006, "密码至少6位");
				}
				a.password = r.get("new_password");
				return null;
			}
		});
		stub.on("user/logout", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				PassportActions.byToken(stub, r).tokens.remove(r.get("token"));
				return null;
			}
		});
		// The number to bind: free, and while one is bound, the old one checked by its unbind_mobile code.
		stub.on("user/mobile/confirm", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account a = PassportActions.byToken(stub, r);
				checkFree(stub, a, r.get("mobile"));
				if (!a.mobile.isEmpty() && !CodeActions.verified(stub, r, a.mobile, "unbind_mobile")) {
					throw new StubError(4008, "请先验证原手机号");
				}
				return null;
			}
		});
		stub.on("user/mobile/bind", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account a = PassportActions.byToken(stub, r);
				checkFree(stub, a, r.get("mobile"));
				// The code's type as verify_text_vcode was given it: a new number's, or a change's.
				String type = r.get("text_vcode_type");
				if (!type.matches("bind_mobile|rebind_mobile") || !CodeActions.verified(stub, r, r.get("mobile"), type)) {
					throw new StubError(3001, "验证码错误");
				}
				a.mobile = r.get("mobile");
				return null;
			}
		});
	}

	static void checkFree(PassportStub stub, Account a, String mobile) throws StubError {
		for (Account other : stub.accounts.values()) {
			if (other != a && other.mobile.equals(mobile)) {
				throw new StubError(4007, "该手机号已绑定其他账号");
			}
		}
	}
}
