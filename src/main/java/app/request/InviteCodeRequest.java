package app.request;

import json.JsonField;

/** The invite code of the friend who invited the user. */
public class InviteCodeRequest extends UserRequest {

    @JsonField("invite_code")
    public String inviteCode;

    public InviteCodeRequest(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
