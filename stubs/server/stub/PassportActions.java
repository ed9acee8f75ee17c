/*
 * The actions of the passport stand-in (see PassportStub), one per path that the SDK calls.
 */
package stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.PassportStub.Account;
import stub.PassportStub.Request;
import stub.PassportStub.StubError;

class PassportActions {

	/** -Dstub.token_ttl=N: a token given out by these logins is forgotten N seconds later, as when its session ends (0: never). */
	static final int TOKEN_TTL = Integer.getInteger("stub.token_ttl", 0);
	private static final Map<String, Long> ISSUED = new HashMap<String, Long>();

	static void register(final PassportStub stub) {
		stub.on("api/config", new PassportStub.Action() {
			public Object handle(Request r) {
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, String> e : stub.config().entrySet()) {
					String v = e.getValue();
					data.put(e.getKey(), v.matches("-?\\d+") && !e.getKey().startsWith("ad_") ? Integer.valueOf(v) : v);
				}
				return data;
			}
		});
		stub.on("user/login", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account a = stub.byName(r.get("username"));
				if (a == null || a.isVisitor.equals("1")) {
					throw new StubError(2001, "账号不存在");
				}
				if (!a.password.equals(r.get("password"))) {
					throw new StubError(2002, "密码错误");
				}
				return issue(stub, a);
			}
		});
		stub.on("user/login/fast", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				return issue(stub, byToken(stub, r));
			}
		});
		stub.on("user/me", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				Account a = byToken(stub, r);
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("status", 0);
				body.put("message", "ok");
				body.put("show_modify_pwd", a.isVisitor.equals("1") ? 0 : 1);
				body.put("data", me(a));
				return new PassportStub.Reply(body);
			}
		});
		stub.on("visitor/play", new PassportStub.Action() {
			public Object handle(Request r) {
				return issue(stub, stub.newAccount(null, "", "1"));
			}
		});
	}

	/** The profile that user/me gives. */
	static Map<String, Object> me(Account a) {
		Map<String, Object> me = new LinkedHashMap<String, Object>();
		me.put("uid", a.uid);
		me.put("username", a.username);
		me.put("mobile", a.mobile);
		me.put("email", "");
		me.put("name", a.name);
		me.put("nickname", a.nickname);
		me.put("identity_no", a.identityNo);
		me.put("qq_bind", a.qqOpenid.isEmpty() ? 0 : 1);
		me.put("wechat_bind", a.wechatId.isEmpty() ? 0 : 1);
		me.put("app_login_times", a.loginTimes);
		me.put("is_visitor", a.isVisitor);
		return me;
	}

	/** The login payload, noting when its token was given out (for stub.token_ttl). */
	static Map<String, Object> issue(PassportStub stub, Account a) {
		Map<String, Object> data = stub.login(a);
		ISSUED.put((String) data.get("token"), System.currentTimeMillis());
		return data;
	}

	static Account byToken(PassportStub stub, Request r) throws StubError {
		Account a = stub.byToken(r.get("token"));
		Long issued = ISSUED.get(r.get("token"));
		if (a != null && issued != null && TOKEN_TTL > 0 && System.currentTimeMillis() - issued > TOKEN_TTL * 1000L) {
			a.tokens.remove(r.get("token"));
			a = null;
		}
		if (a == null) {
			throw new StubError(2003, "登录已过期，请重新登录");
		}
		return a;
	}
}
