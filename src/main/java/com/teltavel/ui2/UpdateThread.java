package com.teltavel.ui2;

class UpdateThread extends Thread
{
	private final EntryView host;

	UpdateThread(EntryView host)
	{
		this.host = host;
	}

	public void run()
	{
		boolean checkBounds = !Flags.alternate;
		int offset = 0;
		// Walks the entries in steps of 2500, handing each step to the display thread
		while (true)
		{
			if (checkBounds)
			{
				if (offset >= host.entries.size())
				{
					return;
				}
				checkBounds = false;
			}
			else
			{
				EntryView.getControl(host).getDisplay().syncExec(new EntryUpdate(this, offset));

				offset += 2500;
				checkBounds = true;
			}
		}
	}

	static EntryView getHost(UpdateThread thread)
	{
		return thread.host;
	}
}
