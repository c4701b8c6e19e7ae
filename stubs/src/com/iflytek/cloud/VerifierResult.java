// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.VerifierResult), not served by any registry. ret 0 = passed; err the
// reason; vid the voice-print id; suc/rgn training rounds done/needed.
package com.iflytek.cloud;

public class VerifierResult {
    public int ret;
    public int err;
    public String vid;
    public double score;
    public int suc;
    public int rgn;
}
