/*
 * Stand-in for UpdateAppUtils 2.x model.UpdateConfig: the update options the app sets.
 */
package model;

public class UpdateConfig {

    private boolean force;
    private boolean alwaysShowDownLoadDialog;

    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean getAlwaysShowDownLoadDialog() {
        return alwaysShowDownLoadDialog;
    }

    public void setAlwaysShowDownLoadDialog(boolean alwaysShowDownLoadDialog) {
        this.alwaysShowDownLoadDialog = alwaysShowDownLoadDialog;
    }
}
