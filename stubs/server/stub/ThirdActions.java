/*
 * Actions of the passport stand-in (see PassportStub): QQ, WeChat and Weibo sign-in and binding.
 */
package stub;

class ThirdActions {

	static void register(final PassportStub stub) {
	}
}
