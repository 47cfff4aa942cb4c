package pelbezo.common;

public interface ScrollViewListener
{
	void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldx, int oldy);
}
