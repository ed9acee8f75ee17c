/*
 * Actions of the passport stand-in (see PassportStub): text codes, register, forgotten password and a visitor's own account.
 *
 * api/common/send_text_vcode stands in for the text message: it keeps the code in PassportStub.codes under
 * "<mobile>:<type>" and prints it. verify_text_vcode checks it and gives a verified_token_id, which the step
 * after it (user/register, user/password/forget, visitor/account/register) must send back with the same code.
 * Codes are random; -Dstub.text_code=<digits> makes every code that one, so a demo run can type it in its steps.
 */
package stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import stub.PassportStub.Account;
import stub.PassportStub.Request;
import stub.PassportStub.StubError;

class CodeActions {

	static void register(final PassportStub stub) {
		final Random random = new Random();

		stub.on("api/common/send_text_vcode", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				if (r.get("mobile").isEmpty()) {
					throw new StubError(2101, "手机号不能为空");
				}
				String code = System.getProperty("stub.text_code", String.format("%06d", random.nextInt(1000000)));
				stub.codes.put(key(r.get("mobile"), r.get("type")), code);
				System.out.println("[stub] text code " + code + " to " + r.get("mobile") + " (" + r.get("type") + ")");
				return null;
			}
		});
		stub.on("api/common/verify_text_vcode", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				String key = key(r.get("mobile"), r.get("type"));
				if (r.get("text_vcode").isEmpty() || !r.get("text_vcode").equals(stub.codes.get(key))) {
					throw new StubError(2102, "验证码错误");
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				stub.verified.put(token, key);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("verified_token_id", token);
				return data;
			}
		});
		stub.on("user/account/confirm", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				free(stub, r.get("username"));
				return null;
			}
		});
		stub.on("user/register", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				String mobile = r.get("username");
				checkVerified(stub, r, mobile, "register_mobile");
				free(stub, mobile);
				Account a = stub.newAccount(mobile, r.get("password"), "0");
				a.mobile = mobile;
				return stub.login(a);
			}
		});
		stub.on("user/forgetpwd/confirm", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account a = stub.byName(r.get("username"));
				if (a == null || a.isVisitor.equals("1")) {
					throw new StubError(2001, "账号不存在");
				}
				if (a.mobile.isEmpty()) {
					throw new StubError(2105, "该账号未绑定手机，无法找回密码");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("mobile", a.mobile);
				return data;
			}
		});
		stub.on("user/password/forget", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				checkVerified(stub, r, r.get("mobile"), "forgot_password");
				Account a = stub.byName(r.get("username"));
				if (a == null || !a.mobile.equals(r.get("mobile"))) {
					throw new StubError(2001, "账号不存在");
				}
				if (r.get("password").isEmpty() || !r.get("password").equals(r.get("password_confirmation"))) {
					throw new StubError(2106, "两次输入密码不一致");
				}
				a.password = r.get("password");
				return null;
			}
		});
		stub.on("visitor/account/confirm", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				visitor(stub, r);
				free(stub, r.get("username"));
				return null;
			}
		});
		stub.on("visitor/account/register", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account v = visitor(stub, r);
				String mobile = r.get("username");
				checkVerified(stub, r, mobile, "register_mobile_visitor");
				free(stub, mobile);
				// The visitor's own record becomes the account: the uid stays.
				v.username = mobile;
				v.mobile = mobile;
				v.password = r.get("password");
				v.isVisitor = "0";
				return stub.login(v);
			}
		});
		stub.on("visitor/account/bind", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				visitor(stub, r);
				Account a = stub.byName(r.get("username"));
				if (a == null || a.isVisitor.equals("1")) {
					throw new StubError(2001, "账号不存在");
				}
				if (!a.password.equals(r.get("password"))) {
					throw new StubError(2002, "密码错误");
				}
				return stub.login(a);
			}
		});
	}

	static String key(String mobile, String type) {
		return mobile + ":" + type;
	}

	/** Refuses a number that an account already has. */
	static void free(PassportStub stub, String mobile) throws StubError {
		if (mobile.isEmpty()) {
			throw new StubError(2101, "手机号不能为空");
		}
		if (stub.byName(mobile) != null) {
			throw new StubError(2104, "该手机号已注册");
		}
	}

	/** The visitor whose token came with the request. */
	static Account visitor(PassportStub stub, Request r) throws StubError {
		Account v = PassportActions.byToken(stub, r);
		if (!v.isVisitor.equals("1")) {
			throw new StubError(2107, "当前账号不是游客");
		}
		return v;
	}

	/** The code step before this one: its verified_token_id and code, for this mobile and type. */
	static void checkVerified(PassportStub stub, Request r, String mobile, String type) throws StubError {
		if (!verified(stub, r, mobile, type)) {
			throw new StubError(2103, "验证已失效，请重新获取验证码");
		}
	}

	/** Whether the request's verified_token_id was given for this mobile and type, with its code. */
	static boolean verified(PassportStub stub, Request r, String mobile, String type) {
		String key = key(mobile, type);
		return key.equals(stub.verified.get(r.get("verified_token_id"))) && r.get("text_vcode").equals(stub.codes.get(key));
	}
}
