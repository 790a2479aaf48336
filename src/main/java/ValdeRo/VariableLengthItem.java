package ValdeRo;

class VariableLengthItem extends EncodedItem
{
    public VariableLengthItem() {
        this.b(this.i(116L));
        this.e(193);
    }
    
    @Override
    public byte[] a() {
        // values up to 255 bytes use the short form, longer ones the long form
        this.e((this.aj().length <= 255) ? 193 : 209);
        return super.a();
    }
}
