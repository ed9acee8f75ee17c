/*
 * Actions of the passport stand-in (see PassportStub): customer service.
 */
package stub;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.PassportStub.Request;

class ServiceActions {

	static void register(final PassportStub stub) {
		stub.on("v1/csclient/isShowRedPoint", new PassportStub.Action() {
			public Object handle(Request r) {
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("code", 0);
				body.put("success", stub.newMessages.contains(r.get("pid")));
				body.put("message", "ok");
				return new PassportStub.Reply(body);
			}
		});
	}
}
