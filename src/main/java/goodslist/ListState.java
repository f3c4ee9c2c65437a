package goodslist;

/** Paging of a list: the offset of the next page, whether more may come, and whether a page is on its way. */
public class ListState
{
	public int nextOffset = 0;
	public boolean more = true;
	public boolean loading = false;

	/** Counts a page of count rows in; an empty page means there is no more. */
	public void pageLoaded(int count)
	{
		nextOffset += count;
		more = count > 0;
		loading = false;
	}
}
