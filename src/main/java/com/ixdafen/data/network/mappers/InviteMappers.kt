/*
 * Maps a server invite to Invite, replacing a null QR code with empty text.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.InviteRest
import com.ixdafen.model2.Invite

fun mapInviteRestToInvite(invite: InviteRest): Invite {
    return Invite(invite.userId, invite.code, invite.budgetId, invite.qrCode ?: "")
}
