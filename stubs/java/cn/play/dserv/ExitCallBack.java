// A plain stand-in for the egame channel SDK's exit callback (cn.play.dserv), for this project's build and tests.
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
