// Stand-in for Tencent TLS's login helper: only used as a field type here.
package tencent.tls.platform;

public class TLSLoginHelper {
}
