/*
 * One step, run on the UI thread, that appends at most 2500 of the host's entries, starting at
 * offset, to its list widget.
 */
package com.teltavel.ui2;

/**
 * Adds one step of entries, from offset to offset + 2499, to the list; runs on the UI thread.
 */
class EntryUpdate implements Runnable
{
	private final UpdateThread thread;
	private final int offset;

	EntryUpdate(UpdateThread thread, int offset)
	{
		this.thread = thread;
		this.offset = offset;
	}

	@Override
	public void run()
	{
		EntryView host = UpdateThread.getHost(thread);
		// Clamped to the list's end: with 6000 entries, offset 5000 adds entries 5000 to 5999.
		int end = Math.min(offset + 2500, host.entries.size());
		for (int i = offset; i < end; i++)
			EntryView.getControl(host).add(host.entries.get(i));
	}
}
