// Stand-in for the crash reporter's report data (outside code that can't be had).
package org.acra.data

import org.json.JSONObject

/** A crash report's data, parsed from its JSON text. */
class a_2(json: String) : JSONObject(json)
