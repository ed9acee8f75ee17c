/*
 * Actions of the passport stand-in (see PassportStub): text codes, register, forgotten password and a visitor's own account.
 */
package stub;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.PassportStub.Request;
import stub.PassportStub.StubError;

class CodeActions {

	static void register(final PassportStub stub) {
		// A text code per mobile and type, kept in stub.codes under "mobile:type" and printed. The
		// same mobile and type always get the same code, so a run's steps can type it.
		stub.on("api/common/send_text_vcode", new PassportStub.Action() {
			public Object handle(Request r) {
				String key = r.get("mobile") + ":" + r.get("type");
				String code = String.valueOf(100000 + Long.parseLong(PassportStub.md5(key).substring(0, 8), 16) % 900000);
				stub.codes.put(key, code);
				System.out.println("[stub] text code for " + r.get("mobile") + " (" + r.get("type") + "): " + code);
				return null;
			}
		});
		stub.on("api/common/verify_text_vcode", new PassportStub.Action() {
			public Object handle(Request r) throws StubError {
				String code = stub.codes.get(r.get("mobile") + ":" + r.get("type"));
				if (code == null || !code.equals(r.get("text_vcode"))) {
					throw new StubError(3001, "验证码错误");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("verified_token_id", PassportStub.md5(r.get("mobile") + ":" + r.get("type") + ":" + code));
				return data;
			}
		});
	}
}
