package ValdeRo;

class TypeInfo 
{
	public String name="";
	public int	precision=-1;

	public void read(ByteReader reader,int type)
	{
		reader.enter(type);
		name=reader.readString();
		if(reader.hasMore())
		{
			reader.enter(0xa0);
			precision=reader.readInt();
			reader.leave();
		}
		reader.leave();
	}
}
