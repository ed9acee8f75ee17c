/*
 * Actions of the passport stand-in (see PassportStub): text codes, register, forgotten password and a visitor's own account.
 */
package stub;

class CodeActions {

	static void register(final PassportStub stub) {
	}
}
