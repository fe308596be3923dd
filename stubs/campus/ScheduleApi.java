/* Stand-in campus server (see CampusServer): the endpoints for the schedule events. */
package campus;

class ScheduleApi {
	static void register(final CampusServer s) {
	}
}
