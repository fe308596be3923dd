/* Stand-in campus server (see CampusServer): the endpoints for the news channels and their lists. */
package campus;

class NewsApi {
	static void register(final CampusServer s) {
	}
}
