/*
 * Turns a blocking InputStream into an event-loop data source. The constructor starts a dedicated
 * thread that reads chunks into a shared BufferList. After each chunk the thread runs an emit on
 * the event loop and waits for it, and it keeps reading only while the consumer takes everything
 * handed to it. End of stream, a read error and close() all go through closeWithError, which
 * closes the stream and reports once to the completion callback on the loop.
 */
package app.io.stream;

import java.io.InputStream;
import java.nio.ByteBuffer;

import async.BufferList;
import async.DataSource;
import async.DataUtil;
import async.EventLoop;

import callback.CompletionCallback;
import callback.DataHandler;

public class ThreadedSource
        implements DataSource
{
    /**
     * Data read but not yet taken by the consumer; the reader thread fills it and emits on the
     * loop drain it.
     */
    BufferList pending;
    EventLoop executor;
    InputStream input;
    /**
     * Twice the size of the previous read; it starts at 0, so the first buffer is the 4096-byte
     * minimum.
     */
    int readSize = 0;
    /**
     * Volatile because the reader thread, the loop and callers of close() all read or set it.
     */
    volatile boolean closed;
    CompletionCallback callback;
    DataHandler timeout;

    public ThreadedSource(final EventLoop executor, final InputStream inputStream)
    {
        this.pending = new BufferList();

        this.executor = executor;
        this.input = inputStream;

        this.startReading();
    }

    private void startReading()
    {
        new Thread(this.readerTask).start();
    }

    Runnable readerTask = new Runnable() {
        @Override
        public void run()
        {
            try
            {
                // Data left over from an earlier pass is offered again first, and if the consumer
                // still has not taken it the thread returns instead of reading more.
                if (!ThreadedSource.this.pending.isEmpty())
                {
                    getLoop().post(new Runnable() {
                        @Override
                        public void run()
                        {
                            DataUtil.emit(ThreadedSource.this, pending);
                        }
                    });

                    if (!ThreadedSource.this.pending.isEmpty())
                    {
                        return;
                    }
                }

                do
                {
                    // Keeps the buffer between 4096 and 262144 bytes: after a 3000-byte read the
                    // next buffer is 6000, and after a 200000-byte read it is capped at 262144.
                    int amountToRead = Math.min(Math.max(readSize, 0x1000), 0x40000);
                    ByteBuffer buffer = BufferList.obtain(amountToRead);
                    int read = ThreadedSource.this.input.read(buffer.array());
                    // End of stream closes the source with no error, so the callback receives
                    // null.
                    if (-1 == read)
                    {
                        ThreadedSource.this.closeWithError(null);
                        break;
                    }

                    // increase the read buffer to double the previous, up to the max
                    readSize = read * 2;
                    // The limit marks only the bytes actually read as data.
                    buffer.limit(read);
                    pending.add(buffer);
                    // Run on the loop and waited for, so the check below sees whether the data
                    // was taken.
                    getLoop().run(new Runnable() {
                        @Override
                        public void run()
                        {
                            DataUtil.emit(ThreadedSource.this, pending);
                        }
                    });
                }
                while (ThreadedSource.this.pending.remaining() == 0 && !isClosed());

            }
            catch (Exception ex)
            {
                // A read error closes the source and passes the exception to the callback, unless
                // the source was already closed.
                ThreadedSource.this.closeWithError(ex);
            }
        }
    };

    private void closeWithError(final Exception ex)
    {
        // Only the first close reports: a read failing because close() shut the stream does not.
        if (closed)
        {
            return;
        }
        closed = true;
        // Runs on the loop and waits, so the stream close and the callback happen on the loop
        // thread; an error from closing replaces the original exception.
        getLoop().run(new Runnable() {
            @Override
            public void run()
            {
                Exception exception = ex;
                try
                {
                    input.close();
                }
                catch (Exception ex2)
                {
                    exception = ex2;
                }

                CompletionCallback callback = ThreadedSource.this.callback;
                if (callback != null)
                {
                    callback.onCompleted(exception);
                }
            }
        });
    }

    @Override
    public EventLoop getLoop()
    {
        return this.executor;
    }

    @Override
    public void close()
    {
        // The null error marks a requested close; any failure from the second close below is
        // swallowed.
        closeWithError(null);

        try
        {
            input.close();
        }

        //noinspection CatchMayIgnoreException
        catch (Exception ex)
        {
        }
    }

    @Override
    public boolean isClosed()
    {
        return this.closed;
    }

    @Override
    public String getTag()
    {
        return null;
    }

    @Override
    public void setCallback(CompletionCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public DataHandler getTimeout()
    {
        return this.timeout;
    }

    @Override
    public void setTimeout(DataHandler timeout)
    {
        this.timeout = timeout;
    }
}
