// Stand-in for the Evernote note store, which can't be reached from here: a small server on loopback
// that answers the Thrift-over-HTTP calls the app makes (listNotebooks, createNotebook, createNote,
// updateNote) and keeps notebooks and notes in memory.
package com.evernote.standin;

import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TList;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TStruct;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.evernote.thrift.transport.TTransportException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class NoteStoreServer {
    private final HttpServer server;
    private final Map<String, Notebook> notebooks = new LinkedHashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public NoteStoreServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getNoteStoreUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/shard/s1/notestore";
    }

    public synchronized List<Notebook> getNotebooks() {
        return new ArrayList<>(notebooks.values());
    }

    public synchronized List<Note> getNotes() {
        return new ArrayList<>(notes.values());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream body = exchange.getRequestBody()) {
            answer(new TBinaryProtocol(new StreamTransport(body, null)), new TBinaryProtocol(new StreamTransport(null, reply)));
        } catch (TException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-thrift");
        exchange.sendResponseHeaders(200, reply.size());
        try (OutputStream out = exchange.getResponseBody()) {
            reply.writeTo(out);
        }
    }

    private synchronized void answer(TProtocol in, TProtocol out) throws TException {
        TMessage call = in.readMessageBegin();
        // Field 1 of every call is the authentication token; field 2 the notebook or note sent.
        TBase<?> sent = call.name.equals("createNotebook") ? new Notebook() : new Note();
        in.readStructBegin();
        // The token field is skipped and never checked, so any token is accepted, unlike the
        // Evernote service, which rejects an invalid or expired token with an EDAMUserException.
        for (TField field = in.readFieldBegin(); field.type != TType.STOP; field = in.readFieldBegin()) {
            if (field.id == 2 && field.type == TType.STRUCT) {
                sent.read(in);
            } else {
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        in.readMessageEnd();

        out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
        out.writeStructBegin(new TStruct(call.name + "_result"));
        switch (call.name) {
            case "listNotebooks":
                out.writeFieldBegin(new TField("success", TType.LIST, (short) 0));
                out.writeListBegin(new TList(TType.STRUCT, notebooks.size()));
                for (Notebook notebook : notebooks.values()) {
                    notebook.write(out);
                }
                out.writeListEnd();
                out.writeFieldEnd();
                break;
            case "createNotebook":
                Notebook notebook = (Notebook) sent;
                notebook.setGuid(UUID.randomUUID().toString());
                // Notebooks are stored without comparing names, so a second notebook with the same
                // name is accepted, unlike the Evernote service, which refuses a duplicate
                // notebook name with an EDAMUserException.
                notebooks.put(notebook.getGuid(), notebook);
                writeSuccess(out, notebook);
                break;
            case "createNote":
            case "updateNote":
                Note note = (Note) sent;
                if (call.name.equals("createNote")) {
                    note.setGuid(UUID.randomUUID().toString());
                    note.setCreated(System.currentTimeMillis());
                } else if (!notes.containsKey(note.getGuid())) {
                    EDAMNotFoundException notFound = new EDAMNotFoundException();
                    notFound.setIdentifier("Note.guid");
                    notFound.setKey(note.getGuid());
                    out.writeFieldBegin(new TField("notFoundException", TType.STRUCT, (short) 3));
                    notFound.write(out);
                    out.writeFieldEnd();
                    break;
                }
                note.setUpdated(System.currentTimeMillis());
                notes.put(note.getGuid(), note);
                writeSuccess(out, note);
                break;
            default:
                throw new TException("Not a call of this note store: " + call.name);
        }
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
    }

    private static void writeSuccess(TProtocol out, TBase<?> value) throws TException {
        out.writeFieldBegin(new TField("success", TType.STRUCT, (short) 0));
        value.write(out);
        out.writeFieldEnd();
    }

    private static final class StreamTransport extends TTransport {
        private final InputStream in;
        private final OutputStream out;

        StreamTransport(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public int read(byte[] buf, int off, int len) throws TTransportException {
            try {
                int read = in.read(buf, off, len);
                if (read < 0) {
                    throw new TTransportException("End of request");
                }
                return read;
            } catch (IOException e) {
                throw new TTransportException(e);
            }
        }

        @Override
        public void write(byte[] buf, int off, int len) throws TTransportException {
            try {
                out.write(buf, off, len);
            } catch (IOException e) {
                throw new TTransportException(e);
            }
        }
    }
}
