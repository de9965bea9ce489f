/*
 * Shows queued AlertDialogs one at a time. Dialogs wait in a queue, and the isShow flag lets a new
 * one open only when none is on screen. Each shown dialog's dismiss listener then opens the next
 * one. clearAllDialog drops the waiting dialogs but leaves the one on screen.
 */
package com.ixreno.meisen.aplay.utils;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DialogUtils implements DialogInterface.OnDismissListener {

    private static DialogUtils instance = new DialogUtils();

    private DialogUtils() {}

    public static synchronized DialogUtils getInstance() {
        return instance;
    }

    private Queue<AlertDialog> queue = new ConcurrentLinkedQueue<>();
    private volatile boolean isShow = false;

    public synchronized void addDialog(AlertDialog dialog) {
        if (dialog != null) {
            // This only queues the dialog. Nothing appears until showDialog or addDialogAndShow
            // runs, or until the current dialog is dismissed.
            queue.offer(dialog);
        }
    }

    public synchronized void showDialog() {
        if (!isShow && !queue.isEmpty()) {
            AlertDialog d = queue.poll();
            if (d != null) {
                isShow = true;
                // The listener is set before show, so the dismissal that lets the next dialog open
                // reaches this class.
                d.setOnDismissListener(this);
                d.show();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is reset before polling, so an empty queue leaves the helper ready for the next
        // showDialog call.
        isShow = false;
        if (!queue.isEmpty()) {
            AlertDialog d = queue.poll();
            if (d != null) {
                isShow = true;
                d.setOnDismissListener(this);
                d.show();
            }
        }
    }

    /**
     * 添加并且显示
     */
    public synchronized void addDialogAndShow(AlertDialog dialog) {
        if (dialog != null) {
            queue.offer(dialog);
        }
        if (!isShow && !queue.isEmpty()) {
            AlertDialog d = queue.poll();
            if (d != null) {
                isShow = true;
                d.setOnDismissListener(this);
                d.show();
            }
        }
    }

    public synchronized void clearAllDialog(){
        try {
            while (!queue.isEmpty()) {
                queue.remove();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
