// Stand-in for JPush (cn.jpush.android, an outside push service): an alias or tag result.
package cn.jpush.android.api;

public class JPushMessage {
}
