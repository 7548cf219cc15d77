/*
 * Holds server addresses for two evaluation modes, chosen by an isCN flag: fixed HTTP IP lists, a
 * default named host with a port, and a pool of host-and-port entries for each mode. The static
 * initializer fills both pools and sets each current entry to its mode's default host. NEXT draws
 * random entries from the non-CN pool and removes each one, so no entry is drawn twice, until
 * RESET refills the pool. RANDOM_IP draws from a pool without removing anything and can skip
 * entries that resemble a given host.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.util.ArrayList;
import java.util.Random;

public class OnlineHostAddressPool {
    private static final String BJ = "203.0.113.1";
    private static final String BJ_ONE = "203.0.113.2";
    private static final String SH = "203.0.113.3";
    private static final String SH_ONE = "203.0.113.4";
    private static final String GZ = "203.0.113.5";
    private static final String GZ_ONE = "203.0.113.6";
    private static final String MAJOR = "eval.example";
    private static final int PORT = 8085;

    private static final String HTTP_BJ = "203.0.113.7";
    private static final String HTTP_GZ = "203.0.113.8";
    private static final String HTTP_SH = "203.0.113.9";
    private static final String[] HTTP_IPS = new String[]{HTTP_BJ, HTTP_GZ, HTTP_SH};

    public static final int PORT2 = 80;

    private static final String CN_BJ = "203.0.113.10";
    private static final String CN_GZ = "203.0.113.11";
    private static final String CN_SH = "203.0.113.12";
    private static final String CN_MAIN = "cn-eval.example";
    private static final int CN_PORT = 18085;

    private static final String CN_HTTP_BJ = "203.0.113.13";
    private static final String CN_HTTP_MAIN = "203.0.113.13";
    private static final String CN_HTTP_GZ = "203.0.113.14";
    private static final String CN_HTTP_SH = "203.0.113.15";
    private static final String[] CN_HTTP_IPS = new String[]{CN_HTTP_SH, CN_HTTP_BJ, CN_HTTP_GZ, CN_HTTP_MAIN};
    public static final int CN_HTTP_PORT = 80;
    /**
     * Shared by NEXT and RANDOM_IP; each successful NEXT shrinks it by one, so it can run empty.
     */
    private static ArrayList<HostAndPort> HOSTS = new ArrayList<HostAndPort>(6);
    private static HostAndPort CUR;

    private static ArrayList<HostAndPort> CN_HOSTS = new ArrayList<HostAndPort>(3);
    private static HostAndPort CN_CUR;

    private static Random RND;

    static {
        ResetPool();
        ResetPoolCN();
        RND = new Random();
    }

    /**
     * Appends the six entries without clearing first, which is why RESET clears HOSTS before
     * calling this; it also puts CUR back to the default host.
     */
    private static void ResetPool() {
        HOSTS.add(new HostAndPort(SH, PORT));
        HOSTS.add(new HostAndPort(SH_ONE, PORT));
        HOSTS.add(new HostAndPort(BJ, PORT));
        HOSTS.add(new HostAndPort(BJ_ONE, PORT));
        HOSTS.add(new HostAndPort(GZ, PORT));
        HOSTS.add(new HostAndPort(GZ_ONE, PORT));
        CUR = DEFAULT();
    }

    private static void ResetPoolCN() {
        CN_HOSTS.add(new HostAndPort(CN_SH, CN_PORT));
        CN_HOSTS.add(new HostAndPort(CN_BJ, CN_PORT));
        CN_HOSTS.add(new HostAndPort(CN_GZ, CN_PORT));
        CN_CUR = DEFAULTCN();
    }

    public static HostAndPort DEFAULT() {
        return new HostAndPort(MAJOR, PORT);
    }

    public static HostAndPort DEFAULTCN() {
        return new HostAndPort(CN_MAIN, CN_PORT);
    }

    /**
     * Picks uniformly from four CN IPs or three others; CN_HTTP_MAIN equals CN_HTTP_BJ, so that
     * address is drawn with probability 2/4.
     */
    public static String RANDOM_HTTP_IP(boolean isCN) {
        return isCN ? CN_HTTP_IPS[RND.nextInt(CN_HTTP_IPS.length)] : HTTP_IPS[RND.nextInt(HTTP_IPS.length)];
    }

    /**
     * next_ip indexes the chosen array directly: valid values are 0 to 3 with isCN and 0 to 2
     * without, and anything else throws ArrayIndexOutOfBoundsException.
     */
    public static String RANDOM_HTTP_IP(int next_ip, boolean isCN) {
        return isCN ? CN_HTTP_IPS[next_ip] : HTTP_IPS[next_ip];
    }

    /**
     * When exclude is given, a candidate whose trimmed host has the same first four characters as
     * the trimmed exclude is skipped and another is drawn; both strings need at least four
     * characters or substring throws.
     */
    public static HostAndPort RANDOM_IP(String exclude, boolean isCN) {
        // Works as an if, since each pass either draws again or returns, so the non-CN loop runs
        // only when isCN is false.
        while (isCN) {
            int i = RND.nextInt(CN_HOSTS.size());
            if (exclude != null) {
                LogBuffer.ONE.d("BackupAddress", "try " + CN_HOSTS.get(i).host + " with " + exclude);
                if (CN_HOSTS.get(i).host.trim().substring(0, 4).equals(exclude.trim().substring(0, 4))) {
                    continue;
                } else {
                    return CN_HOSTS.get(i);
                }
            } else {
                return CN_HOSTS.get(i);
            }
        }
        while (true) {
            int i = RND.nextInt(HOSTS.size());
            if (exclude != null) {
                LogBuffer.ONE.d("BackupAddress", "try " + HOSTS.get(i).host + " with " + exclude);
                if (HOSTS.get(i).host.trim().substring(0, 4).equals(exclude.trim().substring(0, 4))) {
                    continue;
                }
            }
            return HOSTS.get(i);
        }
    }

    public static HostAndPort CURRENT(boolean isCN) {
        return isCN ? CN_CUR : CUR;
    }

    /**
     * Gives 18085 for CN but 80 (PORT2) otherwise, not the pool's 8085.
     */
    public static int CURRENT_PORT(boolean isCN) {
        return isCN ? CN_PORT : PORT2;
    }

    /**
     * Clears HOSTS and adds the six entries again.
     */
    public static void RESET() {
        HOSTS.clear();
        ResetPool();
    }

    /**
     * With six entries, six calls each set CUR to a different entry and return true; the seventh
     * returns false and leaves CUR at the last one drawn.
     */
    public static boolean NEXT() {
        if (HOSTS.size() > 0) {
            int i = RND.nextInt(HOSTS.size());
            CUR = HOSTS.get(i);
            HOSTS.remove(i);
        } else {
            return false;
        }
        return true;
    }

    public static class HostAndPort {
        public String host;

        public int port;

        public HostAndPort(String h, int p) {
            this.host = h;
            this.port = p;
        }

        @Override
        public String toString() {
            return this.host + ":" + this.port;
        }
    }
}
