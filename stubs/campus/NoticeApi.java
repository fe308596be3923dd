/* Stand-in campus server (see CampusServer): the endpoints for the notices. */
package campus;

class NoticeApi {
	static void register(final CampusServer s) {
	}
}
