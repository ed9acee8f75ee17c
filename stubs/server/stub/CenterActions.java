/*
 * Actions of the passport stand-in (see PassportStub): the user center: profile changes, real name, password and phone.
 */
package stub;

class CenterActions {

	static void register(final PassportStub stub) {
	}
}
