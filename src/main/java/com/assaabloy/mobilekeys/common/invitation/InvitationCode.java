package com.assaabloy.mobilekeys.common.invitation;

/** An invitation code names its TSM environment in its first character, a hex digit. */
public final class InvitationCode {
    private InvitationCode() {
    }

    public static int environmentFromCode(String invitationCode) {
        // For example, "5xyz" gives 5 and "fxyz" gives 15. Null, empty, or a non-hex first
        // character gives -1 and throws.
        int code = invitationCode == null || invitationCode.isEmpty() ? -1 : Character.digit(invitationCode.charAt(0), 16);
        if (code < 0) {
            throw new IllegalArgumentException("Not an invitation code: " + invitationCode);
        }
        return code;
    }
}
