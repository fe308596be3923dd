/* Stand-in campus server (see CampusServer): the endpoints for the campus map points. */
package campus;

class MapApi {
	static void register(final CampusServer s) {
	}
}
