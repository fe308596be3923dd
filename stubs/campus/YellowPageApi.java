/* Stand-in campus server (see CampusServer): the endpoints for the yellow pages. */
package campus;

class YellowPageApi {
	static void register(final CampusServer s) {
	}
}
