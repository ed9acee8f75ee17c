/*
 * Actions of the passport stand-in (see PassportStub): customer service and announcements.
 */
package stub;

class ServiceActions {

	static void register(final PassportStub stub) {
	}
}
