/* Stand-in campus server (see CampusServer): the endpoints for the school introduction, history and colleges. */
package campus;

class IntroApi {
	static void register(final CampusServer s) {
	}
}
