/*
 * Stand-in for the share service (no share SDK is named in the code), registered in
 * plugin_config.xml as component type 4. It has no service to post to: share, parise and invite
 * each answer success at once, through SDKHelper as a share adapter does.
 */
package stub.share;

import android.app.Activity;

import com.dorrivan.integrate.adapter.DYBShareAdapter;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.helper.SDKHelper;

public class ShareServiceStub extends DYBShareAdapter {

    public ShareServiceStub(Activity act) {
        super(act);
    }

    @Override
    public void share(Activity context, ShareParams params) {
        SDKHelper.shareSuccess();
    }

    @Override
    public void parise(Activity context, PariseParams params) {
        SDKHelper.likeSuccess();
    }

    @Override
    public void invite(Activity context, InviteParams params) {
        SDKHelper.inviteSuccess();
    }
}
