/*
 * Converts the invite inside an InviteResponse with mapInviteRestToInvite. The codeword overload
 * of createInvite uses this shared instance.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.mappers.mapInviteRestToInvite
import com.ixdafen.data.network.response.InviteResponse
import com.ixdafen.model2.Invite
import io.reactivex.functions.Function

/**
 * Mapper to extract [Invite] from [InviteResponse].
 */
internal class InviteMapper : Function<InviteResponse, Invite> {

  override fun apply(t: InviteResponse): Invite {
    return mapInviteRestToInvite(t.invite)
  }

  companion object {
    val instance = InviteMapper()
  }
}
