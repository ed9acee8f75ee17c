/*
 * Actions of the passport stand-in (see PassportStub): QQ, WeChat and Weibo sign-in and binding.
 * A QQ user is its openid, a WeChat user its auth code (the same code string, the same user), a
 * Weibo user its uid (sent as openid). A login with one not seen before makes a new account; a
 * bind puts it on the account of the session token, unless another account has it already.
 */
package stub;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.PassportStub.Account;
import stub.PassportStub.Request;
import stub.PassportStub.StubError;

class ThirdActions {

	static final int TAKEN = 3003;

	interface Field {
		String get(Account a);

		void set(Account a, String id);
	}

	static final Field QQ = new Field() {
		public String get(Account a) {
			return a.qqOpenid;
		}

		public void set(Account a, String id) {
			a.qqOpenid = id;
		}
	};

	static final Field WECHAT = new Field() {
		public String get(Account a) {
			return a.wechatId;
		}

		public void set(Account a, String id) {
			a.wechatId = id;
		}
	};

	static final Field WEIBO = new Field() {
		public String get(Account a) {
			return a.weiboId;
		}

		public void set(Account a, String id) {
			a.weiboId = id;
		}
	};

	static void register(final PassportStub stub) {
		stub.on("qq/login", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				return stub.login(user(stub, QQ, "qq", qqUser(r)));
			}
		});
		stub.on("qq/bind", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				bind(stub, QQ, PassportActions.byToken(stub, r), qqUser(r), "该QQ已绑定其他账号");
				return null;
			}
		});
		stub.on("qq/unbind", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				return unbind(PassportActions.byToken(stub, r), QQ, qqUser(r), "QQ解绑成功");
			}
		});
		stub.on("wechat/login", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				return stub.login(user(stub, WECHAT, "wx", wechatUser(r)));
			}
		});
		stub.on("wechat/bind", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				bind(stub, WECHAT, PassportActions.byToken(stub, r), wechatUser(r), "该微信已绑定其他账号");
				return null;
			}
		});
		stub.on("wechat/unbind", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				return unbind(PassportActions.byToken(stub, r), WECHAT, wechatUser(r), "微信解绑成功");
			}
		});
		// The Weibo host answers in its own shape: resp_code (0 = ok, 2 = already bound), resp_desc, data of strings.
		stub.on("weibo2/login", new PassportStub.Action() {
			public Object handle(Request r) {
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				try {
					if (r.get("openid").isEmpty() || r.get("access_token").isEmpty()) {
						throw new StubError(1, "微博授权失败");
					}
					if (r.get("from").equals("bind")) {
						bind(stub, WEIBO, PassportActions.byToken(stub, r), r.get("openid"), "该微博已绑定其他账号");
					} else {
						Map<String, Object> data = stub.login(user(stub, WEIBO, "wb", r.get("openid")));
						Account a = stub.accounts.get(data.get("uid"));
						data.put("account", a.username);
						data.put("app_login_times", String.valueOf(a.loginTimes));
						data.remove("extra");
						body.put("data", data);
					}
					body.put("resp_code", 0);
					body.put("resp_desc", "ok");
				} catch (StubError e) {
					body.put("resp_code", e.status == TAKEN ? 2 : e.status);
					body.put("resp_desc", e.getMessage());
				}
				return new PassportStub.Reply(body);
			}
		});
	}

	static String qqUser(Request r) throws StubError {
		if (r.get("openid").isEmpty() || r.get("access_token").isEmpty()) {
			throw new StubError(3001, "QQ授权失败");
		}
		return r.get("openid");
	}

	static String wechatUser(Request r) throws StubError {
		if (r.get("code").isEmpty()) {
			throw new StubError(3002, "微信授权失败");
		}
		return r.get("code");
	}

	/** The account that this third-party user signs in to, made the first time it is seen. */
	static Account user(PassportStub stub, Field field, String prefix, String id) {
		for (Account a : stub.accounts.values()) {
			if (field.get(a).equals(id)) {
				return a;
			}
		}
		Account a = stub.newAccount(null, "", "0");
		a.username = prefix + a.uid;
		a.nickname = a.username;
		field.set(a, id);
		return a;
	}

	static void bind(PassportStub stub, Field field, Account account, String id, String taken) throws StubError {
		for (Account a : stub.accounts.values()) {
			if (a != account && field.get(a).equals(id)) {
				throw new StubError(TAKEN, taken);
			}
		}
		field.set(account, id);
	}

	/** Unbinds only the user that is bound; the answer's message says so (the app shows it). */
	static PassportStub.Reply unbind(Account account, Field field, String id, String done) throws StubError {
		if (!field.get(account).equals(id)) {
			throw new StubError(3004, "与绑定的账号不一致，无法解绑");
		}
		field.set(account, "");
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("status", 0);
		body.put("message", done);
		return new PassportStub.Reply(body);
	}
}
