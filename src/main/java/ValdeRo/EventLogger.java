package ValdeRo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class EventLogger
{

	/*------------------------*
	 |      Statics
	 *------------------------*/
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
		"yyyy-MM-dd'T'HH:mm:ss.SSSZ" );
	private static Hashtable sinks=new Hashtable();
	

	/*------------------------*
	 |         Data
	 *------------------------*/
	private LogSink sink;
	private int level;


	/*------------------------*
	 | Constructor & Accessor
	 *------------------------*/
	/**
	 * Constructor
	 */
	private EventLogger( LogSink sink, int level )
	{
		this.sink 	= sink;
		this.level 	= level;	
	}


	/**
	 * Append a sequence of characters to the current target.
	 *
	 * @param str : Log line
	 */
	public void logText( String str )
	{
		sink.write( str );
	}
	
	
	/**
	 * Append an event record to the current target
	 *
	 * @param record : EventLogRecord
	 */
	public void logRecord( EventLogRecord record )
	{
		sink.write( record );
	}
	
	
	/**
	 * Append a structured log entry to the current target
	 *
	 * @param entry : LogEntry
	 */
	public void logEntry(LogEntry entry)
	{
		sink.write(entry);		
	}
    
    
    /**
     * Get the current sink name
     * 
     * @return String
     */
    public String getSinkName()
    {
        return sink.getName();
    }
	

    /**
     * Get the current event log level
     * 
     * @return int
     */
    public int getLevel()
    {
        return level;
    }
    
    
    /**
     * Set the current sink name
     * 
     * @param sinkName
     */
    public void setSinkName( String sinkName )
    {
        sink.setName(sinkName);
    }


    /**
     * Set the current sink path
     * 
     * @param sinkPath
     */
    public void setSinkPath( String sinkPath )
    {
        sink.setPath(sinkPath);
    }


    /**
     * Open the event log at the given level.
     * 
     * @param sinkPath : Sink path
     * @param level    : Log level
     * @param sinkName : Sink name
     */
	public static EventLogger open( String sinkPath, int level, String sinkName )
	{
		return openWithPrefix( null, sinkPath, level, sinkName, -1 );
	}


	/**
	 * Open the event log at the given level.
	 * @param prefix			:	Optional key prefix
	 * @param sinkPath			:	Sink path
	 * @param level				:	Log level
	 * @param sinkName			:	Sink name
	 * @param eventLogFlags	:	Event log flags
	 */
	public static EventLogger openWithPrefix( String prefix, String sinkPath, int level, String sinkName, int eventLogFlags )
	{
		LogSink currentSink = null;
		synchronized(sinks)
		{
		    int sinkType = sinkTypeOf(sinkPath);
		    			
			// File sinks resolve relative paths to absolute ones.
			String realPath = canonicalPath(sinkPath, sinkType);
	
			if ( realPath != null && realPath.length() > 0 )
			{
				String realName=sinkPath;
				if(prefix!=null)
					realName=prefix+sinkPath;
				
				realName=realName.toUpperCase();
				if ( sinks.containsKey( realName ) )
				{
					// Reuse the existing sink
					currentSink = (LogSink)sinks.get( realName );
					currentSink.addRef();
				}
				else
				{
					currentSink = new LogSink(
						realName,
						realPath,
						sinkType );
					currentSink.applyOptions( StringUtils.parseOptions( sinkName ) );
					currentSink.setFlags( eventLogFlags );
					currentSink.addRef();
					sinks.put(realName, currentSink);
				}
			}
			return new EventLogger( currentSink, level );
		}
	}


	private static String canonicalPath(String sinkPath, int sinkType)
	{
		String canonicalPath=sinkPath;
		if(canonicalPath != null && sinkType == 1)
        {
            File file = new File(canonicalPath);
            try
            {
                canonicalPath = file.getCanonicalPath();
            }
            catch(IOException ioex)
            {
                canonicalPath=null;
            }
        }
		return canonicalPath;
	}

    
	public static void close(String sinkPath)
	{
	    synchronized (sinks)
	    {
	    	if(!StringUtils.isEmpty(sinkPath))
	    		sinkPath = sinkPath.toUpperCase();
	    	if(!StringUtils.isEmpty(sinkPath) && sinks.containsKey(sinkPath))
	    	{
	    		LogSink sink = (LogSink)sinks.get(sinkPath);
	    		int count = sink.release();
       	    	
	    		if(sink!=null && count==0)
	    		{
	    			sink.flush();
	    			sink.close();
	    			if(sinks.containsKey(sinkPath))
	    				sinks.remove(sinkPath);
	    		}
	    	}	    	
	    }
	}
	
	
	/**
	 * Log function for an event log record.
	 *
	 * @param type   : Event type
	 * @param str    : Log entry value
	 */
	public void log(	int type, String str	)
	{
		logFull( type, str, null, true );
	}


	/**
	 * Full log function for an event log record.
	 * 
	 * @param type		: Event type
	 * @param message : Log entry value
   * @param arguments : Event argument values
	 * @param hasReturnCode	    : Has return code
	 */
	public void logFull(
						int type,
						String message,
						String[] arguments,
						boolean hasReturnCode )
	{
		if ( sink.isOpen() )
		{
			if ( message != null )
			{
				// Type -1 is always logged
				if ( type != -1 )
				{
					if ( type > level )
						return;
				}
				sink.log(
					type,
					message,
					arguments,
					hasReturnCode );
			}
		}
	}


	/**
	 * Return sink target type from the sink target name. 
	 * @param sinkPath	: Sink path
	 * @return			Sink target type
	 */
	public static int sinkTypeOf( String sinkPath )
	{
	    int sinkType=1;
		if ( StringUtils.startsWith(
			sinkPath,
			"SINKEVENT://",
			true ) )
		{
			sinkType=3;
		}
		else if ( StringUtils.startsWith(
				sinkPath,
				"STDOUT://",
				true ) )
		{
			sinkType=2; 
		}
		else if ( StringUtils.startsWith(
				sinkPath,
				"JAVALOG://",
				true ) )
		{
			sinkType=4; 
		}
		else if(StringUtils.startsWith(
				sinkPath,
				"CUSTOM://",
				true ) )
		{
			sinkType=5;
		}

        return sinkType;

	}

}
