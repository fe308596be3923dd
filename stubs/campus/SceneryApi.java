/* Stand-in campus server (see CampusServer): the endpoints for the campus scenery pictures and their upload. */
package campus;

class SceneryApi {
	static void register(final CampusServer s) {
	}
}
