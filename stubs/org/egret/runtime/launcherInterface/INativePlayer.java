// Stand-in for the Egret runtime's native player interface (engine host, absent here).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** 脚本与原生之间的消息接口 */
    interface INativeInterface {
        void callback(String message);
    }
}
