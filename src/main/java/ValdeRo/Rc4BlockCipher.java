/*
 * Block mode that runs each block through an Rc4Cipher keyed with iv; construction leaves it
 * keyed, initialized and enabled.
 */
package ValdeRo;

class Rc4BlockCipher extends BlockCipherMode
{
  private Rc4Cipher rc=new Rc4Cipher();
	
  Rc4BlockCipher(byte[] iv, byte[] key, int k, int c)
  {
    super(key, 8, 8, k, c, 8);
    rc.setKey(iv);
    this.keySet=true;
    initialized=true;
    enabled=true;
  }

  @Override
  protected void cipherBlock() throws Exception
  {
    CipherOps.process(block, rc);
  }
}
