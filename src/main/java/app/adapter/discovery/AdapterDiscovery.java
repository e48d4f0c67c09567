/*
 * Broadcasts a fixed UDP query on the local network and collects adapter replies, passing each new
 * sender's key/value reply to an AdapterResponseHandler. A SearchRunnable runs search up to three
 * times. A stop request ends the runs, and an IOException reports NG to the handler's listener and
 * also ends them. Each search resolves the broadcast address, sends the query ten times and then
 * listens for about three seconds. All runs share foundAddresses on the outer instance, so each
 * address is handed on only once.
 */
package app.adapter.discovery;

import app.core.ResultListener;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.ResultCode;

import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Finds adapters on the local network by UDP broadcast.
 */
public class AdapterDiscovery {

    /**
     * Shared instance, created on first use by the AdapterResponseHandler constructor while it
     * holds this class's lock.
     */
    public static AdapterDiscovery instance;

    public SearchWorker worker;
    public ArrayList<String> foundAddresses;
    public int failCount = 0;

    public class SearchWorker {
        /**
         * Volatile so that a stop set by another thread is seen by the send and receive loops
         * while they run.
         */
        public volatile boolean stopRequested;
        public ExecutorService executor;
        /**
         * Gets each new reply and holds the response and listener used to report OK or NG; may be
         * null, and then replies are only recorded.
         */
        public AdapterResponseHandler handler;

        public SearchWorker(AdapterResponseHandler handler) {
            this.executor = null;
            this.handler = handler;
        }

        private AdapterDiscovery getDiscovery() {
            return AdapterDiscovery.this;
        }

        public class SearchRunnable implements Runnable {
            @Override
            public void run() {
                // At most three runs. A run that ends with stopRequested set breaks out; otherwise
                // the next run starts and skips addresses already found.
                int retry = 0;
                for (; retry < 3; retry++) {
                    try {
                        search(SearchWorker.this);
                        if (stopRequested)
                            break;
                    } catch (IOException e) {
                        // Any IOException, including a local port that cannot be bound or an
                        // address that cannot be resolved, marks the shared response NG and ends
                        // the retries.
                        AdapterResponseHandler h = handler;
                        if (h != null) {
                            Response3 r = h.response;
                            r.status = ResultCode.NG;
                            ResultListener l = h.listener;
                            if (l != null)
                                l.onFinished(r);
                        }
                        break;
                    }
                }
                if (worker != null)
                    worker = null;
            }
        }

        public static void search(SearchWorker worker) throws IOException {
            // The worker's monitor is held for the whole run because wait(200) requires it, so
            // another search on the same worker waits until this one returns.
            synchronized (worker) {
                LocalNetworkResolver manager = new LocalNetworkResolver();
                String bcaddr = manager.findBroadcastAddress();
                // No broadcast address resolved: the run ends without notifying the listener and
                // without raising failCount.
                if (bcaddr == null) {
                    return;
                }
                InetAddress sendaddr = InetAddress.getByName(bcaddr);
                if (worker.stopRequested) {
                    return;
                }
                DatagramSocket dgsock = null;
                try {
                    // Binds the fixed local port 30000; the address is reusable, so a new search
                    // can start while a stopped one still holds the port.
                    dgsock = new DatagramSocket(null);
                    dgsock.setBroadcast(true);
                    dgsock.setReuseAddress(true);
                    dgsock.bind(new InetSocketAddress(30000));
                } catch (SocketException e) {
                    throw new IOException(e.toString());
                }
                byte[] msgbuf = "PELDAREL_UDP/common/basic_info".getBytes("UTF-8");
                DatagramPacket packet = new DatagramPacket(
                        msgbuf, msgbuf.length, sendaddr, 30050);
                // Ten sends 200 ms apart take about two seconds. An interrupt only cuts one wait
                // short, and a stop request closes the socket and returns before the listening
                // phase.
                for (int i = 0; i < 10; i++) {
                    if (!worker.stopRequested) {
                        try {
                            dgsock.send(packet);
                            worker.wait(200);
                        } catch (IOException e) {
                            dgsock.close();
                            throw new IOException(e.toString());
                        } catch (InterruptedException e) {

                        }
                    } else {
                        dgsock.close();
                        return;
                    }
                }
                Date now;
                Date then;
                now = new Date();
                then = now;
                // Listens for three seconds from the end of sending; the 100 ms receive timeout
                // lets the loop recheck stopRequested and the clock even when no reply arrives.
                do {
                    try {
                        byte[] buffer = new byte[16384];
                        DatagramPacket recv = new DatagramPacket(buffer, buffer.length);
                        dgsock.setSoTimeout(100);
                        dgsock.receive(recv);
                        // An address without a host name prints as a slash followed by the
                        // address, and substring(1) drops that slash.
                        String ipaddr = recv.getAddress().toString().substring(1);
                        final Charset charset = Charset.forName("UTF-8");
                        final CharsetDecoder decoder = charset.newDecoder();
                        CharBuffer cbuf = decoder.decode(ByteBuffer.wrap(
                                recv.getData(), recv.getOffset(), recv.getLength()));
                        // Splits the reply into key=value pairs, so "type=x,ver=1_2_3" gives type
                        // and ver, while a chunk like "a=b=c" or "flag" is skipped. ip is stored
                        // first, so a reply key named ip overrides the sender address.
                        String[] chunks = cbuf.toString().split(",");
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("ip", ipaddr);

                        String[] token = null;
                        for (int i = 0; i < chunks.length; i++) {
                            token = chunks[i].split("=");
                            if (token.length == 2)
                                params.put(token[0], token[1]);
                        }
                        // Only the first reply from an address reaches the handler; repeats in
                        // this run or later runs are ignored.
                        if (!worker.getDiscovery().foundAddresses.contains(ipaddr)) {
                            PrintStream out = System.out;
                            worker.getDiscovery().foundAddresses.add(ipaddr);
                            AdapterResponseHandler h = worker.handler;
                            if (h != null) {
                                h.buildDevice(params);
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        // no reply within the timeout, keep listening
                    }
                    now = new Date();
                } while (!worker.stopRequested && (now.getTime() - then.getTime()) < 3000);
                dgsock.close();
                if (!worker.stopRequested) {
                    // Counts runs that finished without a stop request, whether or not devices
                    // replied; from the third on, the listener gets onFinished with status OK.
                    ++worker.getDiscovery().failCount;
                    if (worker.getDiscovery().failCount >= 3) {
                        AdapterResponseHandler h = worker.handler;
                        if (h != null) {
                            Response3 r = h.response;
                            r.status = ResultCode.OK;
                            ResultListener l = h.listener;
                            if (l != null)
                                l.onFinished(r);
                        }
                    }
                }
            }
        }
    }
}
