/* Stand-in campus server (see CampusServer): the endpoints for the log-in, the user, the user's apps and the app categories. */
package campus;

class CoreApi {
	static void register(final CampusServer s) {
	}
}
