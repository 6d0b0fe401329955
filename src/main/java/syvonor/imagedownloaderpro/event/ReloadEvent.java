package syvonor.imagedownloaderpro.event;

/**
 * 次のページの読み込みを要求するマーカーイベント。
 */
public class ReloadEvent {
}
