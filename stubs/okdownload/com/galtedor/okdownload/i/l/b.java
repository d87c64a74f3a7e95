/* Stand-in for the shaded OkDownload (com.galtedor.okdownload): a small downloader under the shaded names the SDK calls. */
package com.galtedor.okdownload.i.l;

import com.galtedor.okdownload.c;
import com.galtedor.okdownload.g_2;

import java.util.List;
import java.util.Map;

/**
 * Listener of a task with speed: a(task) start; b(task, block, request headers) connecting; a(task, block, code, response
 * headers) connected; a(task, info, fromBreakpoint, model) info ready; a(task, block, increase, speed) block progress;
 * a(task, offset, speed) progress; a(task, block, blockInfo, speed) block end; a(task, cause, exception, speed) end.
 */
public abstract class b {
    public abstract void a(c task);

    public abstract void b(c task, int blockIndex, Map<String, List<String>> requestHeaders);

    public abstract void a(c task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaders);

    public abstract void a(c task, com.galtedor.okdownload.i.d.b info, boolean fromBreakpoint, com.galtedor.okdownload.i.l.c.b.b_2 model);

    public abstract void a(c task, int blockIndex, long increaseBytes, g_2 blockSpeed);

    public abstract void a(c task, long currentOffset, g_2 taskSpeed);

    public abstract void a(c task, int blockIndex, com.galtedor.okdownload.i.d.a_2 info, g_2 blockSpeed);

    public abstract void a(c task, com.galtedor.okdownload.i.e.a_2 cause, Exception realCause, g_2 taskSpeed);
}
