/*
 * Abstract base for coders: it holds an LzmaSettings object and two indexed containers, slots and
 * expressions (streams), and sizes them from settings.lc and settings.lp whenever settings are
 * set. Subclasses supply execute(), and callers wire inputs in through setSlot and setStream. The
 * static create factory picks a concrete subclass by matching settings.dictSize against fixed
 * constants, then passes settings.props to setProps.
 */
package ValdeRo;

abstract class CoderBase {
	
	protected SlotMap slots = new SlotMap();
	protected ExpressionList expressions = new ExpressionList();
	private LzmaSettings settings;
	protected String label;
	
	protected CoderBase(LzmaSettings settings){
		setSettings(settings);
	}

  /**
   * constructor
   *
   **/
  protected CoderBase(long coderID) {
    LzmaSettings settings = LzmaSettings.create(coderID);

    // An id that LzmaSettings.create cannot map fails here rather than leaving settings null.
    if (settings == null) {
      throw new AsnException("Not supported coder id:" + coderID);
    }
    setSettings(settings);
  }

	public void setSettings(LzmaSettings settings){
		this.settings = settings;
		// Both containers are resized each time settings change, so slots and streams set earlier
		// may not survive a later call.
		expressions.setCount(settings.lp);
		slots.setCount(settings.lc);
	}
	
	public LzmaSettings getSettings(){
		return settings;
	}
	
	public abstract void execute() throws AsnException;
	
	public void setSlot(int slot, Slot stream){
		slots.set(slot, stream);
	}
	
	public void setStream(int id, SizedStream stream){
		expressions.set(id, stream);
	}
	
	public SizedStream getStream(int id)
  {
	   return expressions.getExpression(id);
  }

	public Slot getSlot(int slot){
		return slots.get(slot);
	}

	
	public void checkStreams() {
    long expectedSize;
		for (int i=0; i<expressions.size(); i++) {
      SizedStream inStream = expressions.getExpression(i);

      expectedSize = inStream.getExpectedSize();
      // Only streams with a positive expected size are checked; for example, expected 100 with
      // size 90 throws, while expected 0 is skipped.
      if((expectedSize > 0) && (inStream.getSize()<(expectedSize))) 
				throw new AsnException("Code error");
		}
  }

	/**
	 * This default ignores the props; subclasses may override it to read them.
	 */
	public void setProps(byte[] props) {
	}
	
	public boolean needsFlush() {
	  return false;
	}

  public void setLabel(String label) {
    this.label = label;
  }

	public int getStreamCount() {
		if (expressions!=null) {
			return expressions.size();
		}
		// This is reached only if expressions has been set to null.
		return 1; // one stream
	}

	public static CoderBase create(LzmaSettings settings, boolean encoder) {
		CoderBase c = null;
		// Any dictSize not listed below, and 197633 itself, leave c null, so create returns null.
		if(196865L == settings.dictSize) {
			if(encoder) c = new LzmaEncoder();
			else c = new LzmaDecoder();
		} else if(33L == settings.dictSize) {
			if(encoder) c = new Lzma2Encoder(); 
			else c = new Lzma2Decoder();
		} else if(197633L != settings.dictSize) {
			// 197633 has no coder and yields null.
			if(50528515L == settings.dictSize) {
				c = new StreamDecoder(encoder, settings);
			} else if(3L == settings.dictSize) {
				c = new StreamDecoder(encoder, settings);
			} else if(262658L == settings.dictSize) {
				c = new Bzip2Coder(encoder);
			} else if (0L == settings.dictSize) {
				c = new StreamCopier();
			} else if (262408L == settings.dictSize) {
				c = new DeflateCoder(encoder);
			} else {
				if (116459265L != settings.dictSize) {
					return null;
				}
				c = new AesCoder(encoder);
			}
		}
		// setProps runs only on a coder that was built.
		if (c!=null) {
			c.setProps(settings.props);
		}
		return c;		
	}
}
