/* Stand-in campus server (see CampusServer): the endpoints for the OA person picker's departments and people. */
package campus;

class OaApi {
	static void register(final CampusServer s) {
	}
}
