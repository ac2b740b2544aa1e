package br.com.talvotec.appmobilemotorista.models;

/**
 * Answer of GET /api/ticket/ListTicketByUser. The app reads none of its values.
 */
public class TicketsResponse {
}
