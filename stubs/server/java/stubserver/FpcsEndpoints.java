/*
 * Stand-in server (see StubServer): measures (扶贫措施). Seed list "fpcsDict" holds the measure
 * dictionary rows {DICT_TYPE, PK_PROJECT_ID, PROJECT_NAME, PROJECT_TYPE, STATUS}.
 */
package stubserver;

public class FpcsEndpoints {

	public static void register(final StubServer s) {
		// The measure dictionary of one dictType ("2": household measures).
		s.main("fpcs/dict", req -> StubServer.find(s.list("fpcsDict"), "DICT_TYPE", req.param("dictType")));
	}
}
