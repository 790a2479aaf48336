/*
 * An abstract pipeline item with weight 1 that takes its id from a static counter. select returns
 * the item itself for ordinal 0 or below and null above. The done flag is false until markDone is
 * called.
 */
package ValdeRo;

/**
 * Pipeline item with a sequential identifier and a done flag.
 */

abstract class SequencedItem
	extends PipelineItem
	implements ProcessingItem 
{

	/**
	 * One counter is shared by all subclasses, so ids run 0, 1, 2 in creation order across them.
	 */
	private static int NextId = 0;
	private boolean done;
	
	public SequencedItem()
	{
		super(NextId++, 4, false);
		this.done = false;
	}
	
	@Override
	public ProcessingItem select(int ordinal)
	{
		return ordinal > 0 ? null : this;
	}

	@Override
	public int getWeight()
	{
		return 1;
	}

	@Override
	public boolean isDone()
	{
		return this.done;
	}
	
	public void markDone()
	{
		this.done = true;
	}

	
}
