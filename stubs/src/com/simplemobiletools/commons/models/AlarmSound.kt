// Stand-in for com.simplemobiletools.commons.models.AlarmSound (Simple Mobile Tools commons, not
// served by the registry), written from its callers: Contexts.createNewAlarm reads title and uri.
package com.simplemobiletools.commons.models

class AlarmSound(val title: String, val uri: String)
