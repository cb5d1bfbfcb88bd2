/*
 * Callback contract for delivering the profile produced by a social sign-in to its listener.
 */
package belvirio.project.app.sab.util;

import belvirio.project.app.sab.model.SocialSingInProfileModel;

public interface SocialLogInInterface {

    void onSocialSignInResult(SocialSingInProfileModel socialSingInProfileModel);
}
