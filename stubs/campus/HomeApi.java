/* Stand-in campus server (see CampusServer): the endpoints for the start-up (version, splash), the home slides, the latest news and detail, and the pictures. */
package campus;

class HomeApi {
	static void register(final CampusServer s) {
	}
}
