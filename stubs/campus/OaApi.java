/* Stand-in campus server (see CampusServer): the endpoints for the OA person picker's departments and people. */
package campus;

import org.json.JSONObject;

class OaApi {
	static void register(final CampusServer s) {
		// the address a caller hands the picker as "childurl": the departments ("validate" "0" = may be chosen whole) and their people
		s.route("apps/oa/getPersonCanSelect", r -> new JSONObject().put("data", s.data("oa").getJSONArray("departments")));
	}
}
