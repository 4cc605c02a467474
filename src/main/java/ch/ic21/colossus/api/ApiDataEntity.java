package ch.ic21.colossus.api;

/**
 * Base of the payloads that carry an etag, the hash of their content. A client sends the etags of
 * the entities it holds, so that unchanged ones need not be sent again.
 */
public abstract class ApiDataEntity implements ApiData
{
   private static final long serialVersionUID = 4870235472541238190L;

   private int etag;

   public int getEtag()
   {
      return etag;
   }

   public void setEtag(int etag)
   {
      this.etag = etag;
   }
}
