/* Stand-in campus server (see CampusServer): the endpoints for the recommended apps, their APK files and the feedback. */
package campus;

class SettingApi {
	static void register(final CampusServer s) {
	}
}
