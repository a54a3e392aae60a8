// Stand-in for Tencent TLS's account helper: only used as a field type here.
package tencent.tls.platform;

public class TLSAccountHelper {
}
