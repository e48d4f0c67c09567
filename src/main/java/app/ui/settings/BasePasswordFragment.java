/*
 * Validates a proposed password and returns the first rule it breaks as an enum value that also
 * carries the string resource to show.
 */
package app.ui.settings;

import androidx.fragment.app.Fragment;

import app.validation.CharacterClass;
import us.peldarel.comfortcontrols.R;

public abstract class BasePasswordFragment extends Fragment {
    /**
     * Each constant's messageId is a string resource, so callers can show the outcome directly
     * with setText(result.messageId).
     */
    public enum PasswordPolicyResult {
        OK(R.string.password_policy_configurable),
        POLICY_VIOLATION(R.string.password_policy_not_satisfy),
        SAME_OUT_OF_HOME_ID(R.string.password_matches_id),
        SAME_OLD_PASSWORD(R.string.password_matches_old_password),
        MISMATCH_CONFIRMATION(R.string.password_mismatch);

        public int messageId;

        private PasswordPolicyResult(int messageId) {
            this.messageId = messageId;
        }
    }

    // Checks the old password length, the new password policy (8-20 chars with upper case, lower case and digit),
    // then compares the new password with the id, the old password and the confirmation.
    public PasswordPolicyResult validatePassword(String id, String oldPassword, String newPassword, String confirmation) {
        // The checks run in a fixed order and return at the first failure, so only one reason is
        // reported. For example, "abc" with a confirmation of "xyz" gives POLICY_VIOLATION rather
        // than MISMATCH_CONFIRMATION. A null oldPassword skips both old-password checks.
        // newPassword must not be null, because its length is read first.
        if((oldPassword != null && oldPassword.length() < 8) ||
                newPassword.length() < 8 || newPassword.length() > 20 || 
                !app.util.AppUtils.containsCharacterOf(CharacterClass.UPPERCASE_LETTERS, newPassword) || 
                !app.util.AppUtils.containsCharacterOf(CharacterClass.LOWERCASE_LETTERS, newPassword) ||
                !app.util.AppUtils.containsCharacterOf(CharacterClass.DECIMAL, newPassword)) {
            return PasswordPolicyResult.POLICY_VIOLATION;
        }
        // id must be non-null here. With id "Abcdefg1" and new password "Abcdefg1", the policy
        // passes and this branch returns SAME_OUT_OF_HOME_ID.
        if(id.equals(newPassword)) {
            return PasswordPolicyResult.SAME_OUT_OF_HOME_ID;
        }
        if(oldPassword != null && oldPassword.equals(newPassword)) {
            return PasswordPolicyResult.SAME_OLD_PASSWORD;
        }
        if(!newPassword.equals(confirmation)) {
            return PasswordPolicyResult.MISMATCH_CONFIRMATION;
        }
        return PasswordPolicyResult.OK;
    }
}
